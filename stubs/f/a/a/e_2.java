// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

/** Ad-view listener: e = filled, f = not filled, a..d = other events (no-ops). */
public abstract class e_2 {
    public void a(d_2 ad) {
    }

    public void b(d_2 ad) {
    }

    public void c(d_2 ad) {
    }

    public void d(d_2 ad) {
    }

    public void e(d_2 ad) {
    }

    public void f(m_2 zone) {
    }
}
