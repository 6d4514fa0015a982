/*
 * Ties a Size and a SizeOption, by their ids, to a Value text.
 */
package ir.eltevan.app.chidane.Models;

public class SizeValue {
    public long SizeId;
    public long SizeOptionId;
    public String Value;
}
