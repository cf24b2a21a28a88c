/* Stand-in for the wheel view library's item: a the label, b the icon, c the colour. */
package rubikstudio.library.a;

public class a_2 {
    public String a;
    public int b;
    public int c;
}
