// Stand-in for ExoPlayer's video size (shrunk name).
package Z;

public final class e_2 {
    public final int a;
    public final int b;

    public e_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
