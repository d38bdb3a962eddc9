package c.h.a;

/** Stand-in for the image picker library's picked file: a() is its path on this device. */
public class c_2 {
    public final String path;

    public c_2(String path) {
        this.path = path;
    }

    public String a() {
        return path;
    }
}
