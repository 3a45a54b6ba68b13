// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

/** A zone. */
public class m_2 {
    private final String zoneId;

    public m_2(String zoneId) {
        this.zoneId = zoneId;
    }
}
