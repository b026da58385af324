package geometry

class BoundsAccumulator {
  var coplanar = true
  var transform = DoubleArray(16)
  var bounds = DoubleArray(4)

  // Widens bounds ([minX, maxX, minY, maxY]) to hold the point under the column-major 4x4 transform.
  fun addPoint(x: Double, y: Double) {
    // Coplanar points skip the perspective divide (w = 1).
    val w = if (coplanar) 1.0 else transform[3] * x + transform[7] * y + transform[15]
    // E.g. transform[3] = 0.5 and x = 2 give w = 2, so tx = 1.
    val tx = (transform[0] * x + transform[4] * y + transform[12]) / w
    val ty = (transform[1] * x + transform[5] * y + transform[13]) / w
    bounds[0] = Math.min(bounds[0], tx)
    bounds[1] = Math.max(bounds[1], tx)
    bounds[2] = Math.min(bounds[2], ty)
    bounds[3] = Math.max(bounds[3], ty)
  }
}
