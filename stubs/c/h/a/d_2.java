package c.h.a;

/** Stand-in for the image picker library's second result type, only named by g.b(d_2). */
public class d_2 {
}
