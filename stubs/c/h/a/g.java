package c.h.a;

/** Stand-in for the image picker library's callback: a() gets the copied file, onError a message. */
public interface g {
    void a(c_2 file);

    void b(d_2 result);

    void onError(String message);
}
