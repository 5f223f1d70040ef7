// Stand-in for the page-indicator library's drop animation value: width, height and radius of one frame.
package d3;

public class b_2 {
    public int width;
    public int height;
    public int radius;

    public void f(int width) { this.width = width; }
    public void d(int height) { this.height = height; }
    public void e(int radius) { this.radius = radius; }
}
