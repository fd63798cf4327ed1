// Stand-in for the back-stack record under the minified name the app calls (b.m.b.a_2): a
// transaction begun on the given fragment manager.
package b.m.b;

public class a_2 extends m0 {
    public a_2(c0 fragmentManager) {
        super(fragmentManager.manager.beginTransaction());
    }
}
