// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

/** App options. */
public class f_2 {
    public f_2() {
    }
}
