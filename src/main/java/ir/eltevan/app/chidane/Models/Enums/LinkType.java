/*
 * Fixed set of link kinds; their ordinals follow the declaration order shown.
 */
package ir.eltevan.app.chidane.Models.Enums;

public enum LinkType {
    Product, Contact, Blog, Category, Faq, Menu, Vote, Gallery, RoomAds, Foreign, Notifications, GroupProduct, News, BlogCategory
}
