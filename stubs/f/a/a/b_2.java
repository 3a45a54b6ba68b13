// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

/** Ad options. */
public class b_2 {
    public b_2() {
    }
}
