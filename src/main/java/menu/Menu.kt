/*
 * A menu model that only records being closed, whatever flag is passed, and a submenu that finds
 * its root by walking parent links up to a plain MenuModel; MenuCallback reports closings and
 * submenu openings.
 */
package menu

interface MenuCallback {
  fun onMenuClosed(menu: MenuModel?, allMenusAreClosing: Boolean)
  fun onSubMenuOpened(menu: MenuModel?): Boolean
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
