// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

/** Banner size; a is the banner size the callers use. */
public class c_2 {
    public static final c_2 a = new c_2();

    private c_2() {
    }
}
