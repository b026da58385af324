package menu

interface MenuCallback {
  fun onMenuClosed(i: MenuModel?, backward: Boolean)
  fun onSubMenuOpened(i: MenuModel?): Boolean
}

open class MenuModel {
  var closed = false
    private set

  open fun rootMenu(): MenuModel = this

  fun close(allMenusAreClosing: Boolean) {
    closed = true
  }
}

class SubMenuModel(val parentMenu: MenuModel) : MenuModel() {
  override fun rootMenu(): MenuModel = parentMenu.rootMenu()
}
