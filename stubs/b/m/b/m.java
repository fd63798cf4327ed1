// Stand-in for the AndroidX fragment under the minified name the app uses (b.m.b.m). It extends
// androidx.fragment.app.DialogFragment so that b.m.b.l can extend it, while a fragment added to a
// container stays a plain fragment. The lifecycle calls the app's minified overrides (J0 create
// view, F0 create, B0 attach, A0 activity result, ...) and keeps the fields it reads: J the view,
// i the arguments, u_2 the fragment manager, H "super was called".
package b.m.b;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import b.b.c.g;

public class m extends DialogFragment {
    public boolean H;
    public View J;
    public Bundle i;
    public c0 u_2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        i = getArguments();
        u_2 = new c0(getParentFragmentManager());
        B0(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        F0(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        J = J0(inflater, container, savedInstanceState);
        return J;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        A0(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        I0(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        K0();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        M0();
    }

    @Override
    public void onPause() {
        super.onPause();
        U0();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Y0(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Z0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        a1(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        b1();
    }

    @Override
    public void onStop() {
        super.onStop();
        c1();
    }

    /** onActivityResult. */
    public void A0(int requestCode, int resultCode, Intent data) {
    }

    /** onAttach. */
    public void B0(Activity activity) {
    }

    /** onCreate. */
    public void F0(Bundle savedInstanceState) {
    }

    /** onCreateOptionsMenu. */
    public void I0(Menu menu, MenuInflater inflater) {
    }

    /** onCreateView. */
    public View J0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onDestroy. */
    public void K0() {
    }

    /** onDestroyView. */
    public void M0() {
    }

    /** onPause. */
    public void U0() {
    }

    /** onRequestPermissionsResult. */
    public void Y0(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** onResume. */
    public void Z0() {
    }

    /** onSaveInstanceState. */
    public void a1(Bundle outState) {
    }

    /** onStart. */
    public void b1() {
    }

    /** onStop. */
    public void c1() {
    }

    /** The host activity. */
    public g T() {
        return (g) getActivity();
    }

    /** The fragment manager this fragment is added to. */
    public c0 a0() {
        return new c0(getParentFragmentManager());
    }

    /** getResources. */
    public Resources p0() {
        return getResources();
    }

    /** setArguments. */
    public void p1(Bundle arguments) {
        setArguments(arguments);
        i = arguments;
    }

    /** setHasOptionsMenu. */
    public void r1(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** requestPermissions. */
    public void j1(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
