/*
 * Public-field holder for a color's id, code, name and picture link.
 */
package ir.eltevan.app.chidane.Models;

public class Color {
    public long Id;
    public String Code;
    public String Name;
    public String PicLink;
}
