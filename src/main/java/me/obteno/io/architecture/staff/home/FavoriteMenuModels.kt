/*
 * Extensions that turn favorite menus into MenuModel items, from either a list or a sequence of
 * map entries.
 */
package me.obteno.io.architecture.staff.home

import me.obteno.io.architecture.staff.menu.compose.item.MenuModel
import me.obteno.io.shared.staff.FavoriteMenu

/**
 * お気に入りメニューを MenuModel に変換する
 */

fun List<FavoriteMenu>.favoritesToModels(): List<MenuModel> {
    return map { MenuModel.from(it) }
}

fun Sequence<Map.Entry<*, *>>.favoriteSequenceToModels(): Sequence<MenuModel> {
    // Only each entry's key is used and its value is ignored; a key that is not a FavoriteMenu
    // throws ClassCastException.
    return map { entry -> MenuModel.from(entry.key as FavoriteMenu) }
}
