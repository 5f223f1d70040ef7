// Stand-in for the page-indicator library's animation controller: only its value-update listener is used.
package b3;

public class b_2 {
    public interface a_2 {
        void a(d3.b_2 value);
    }
}
