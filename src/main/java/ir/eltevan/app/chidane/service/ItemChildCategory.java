/*
 * Same fields and JSON mapping as ItemCategory, under a separate type.
 */
package ir.eltevan.app.chidane.service;

public class ItemChildCategory extends ItemCategory {
}
