/*
 * Mutable pair of double px and py values that starts at zero unless given, and set_0 resets both
 * to zero so the object can be reused.
 */
package jp.welrelin.map.コモン;

public class ClassPxPy {
    public double px;
    public double py;

    public ClassPxPy() {
        px = 0;
        py = 0;
    }

    public ClassPxPy(double px, double py) {
        this.px = px;
        this.py = py;
    }

    public void set_0() {
        px = 0;
        py = 0;
    }
}
