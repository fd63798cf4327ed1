// Stand-in for the Play services task under its minified name (c.b.a.b.j.h): l() tells success,
// h() gives the result, g() the failure.
package c.b.a.b.j;

public class h<T> {
    public final T result;
    public final Exception exception;

    public h(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean l() {
        return exception == null;
    }

    public Exception g() {
        return exception;
    }

    public T h() {
        return result;
    }
}
