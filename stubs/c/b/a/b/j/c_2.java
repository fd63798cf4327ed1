// Stand-in for the Play services task completion listener under its minified name
// (c.b.a.b.j.c_2): a(task) is called once the task is complete.
package c.b.a.b.j;

public interface c_2<T> {
    void a(h<T> task);
}
