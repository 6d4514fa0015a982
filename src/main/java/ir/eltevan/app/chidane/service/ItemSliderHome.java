/*
 * One slide: picture link, location, offer date text, and a LinkType with its link.
 */
package ir.eltevan.app.chidane.service;

import ir.eltevan.app.chidane.Models.Enums.LinkType;

public class ItemSliderHome {
    public String pic_link;
    public String location;
    public String offerDate;
    public LinkType linkType;
    public String link;
}
