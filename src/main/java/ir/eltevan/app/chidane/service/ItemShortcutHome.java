/*
 * A picture link paired with a LinkType and a link string.
 */
package ir.eltevan.app.chidane.service;

import ir.eltevan.app.chidane.Models.Enums.LinkType;

public class ItemShortcutHome {
    public String pic_link;
    public LinkType linkType;
    public String link;
}
