// Stand-in for the AndroidX fragment under the minified name the app uses (b.m.b.m). The app's
// own members onStart(), onStop(), ... (its Listener interface) would clash with the real
// lifecycle methods, so this is not a Fragment itself: it drives a real
// androidx.fragment.app.DialogFragment, host, whose lifecycle calls the app's minified overrides
// (B0 attach, F0 create, J0 create view, A0 activity result, Z0 resume, ...). It keeps the fields
// the app reads: J the view, i the arguments, u_2 the fragment manager, H "super was called".
package b.m.b;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import b.b.c.g;

public class m implements View.OnCreateContextMenuListener {
    public final Host host = new Host(this);
    public boolean H;
    public View J;
    public Bundle i;
    public c0 u_2;

    /** The real fragment; one built again by the system without its owner stays empty. */
    public static class Host extends DialogFragment {
        public final m owner;

        public Host() {
            this(null);
        }

        public Host(m owner) {
            this.owner = owner;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            if (owner == null) return;
            owner.i = getArguments();
            owner.u_2 = new c0(getParentFragmentManager());
            owner.B0(activity);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner != null) owner.F0(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (owner == null) return null;
            owner.J = owner.J0(inflater, container, savedInstanceState);
            return owner.J;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return owner instanceof l ? ((l) owner).createDialog(savedInstanceState) : super.onCreateDialog(savedInstanceState);
        }

        /** Goes to the app's onDismiss; the fragment's own handling runs when that calls super. */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (owner instanceof l) ((l) owner).onDismiss(dialog);
            else super.onDismiss(dialog);
        }

        public void dismissed(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        public Dialog defaultDialog(Bundle savedInstanceState) {
            return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (owner != null) owner.A0(requestCode, resultCode, data);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            if (owner != null) owner.I0(menu, inflater);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (owner != null) owner.Y0(requestCode, permissions, grantResults);
        }

        @Override
        public void onStart() {
            super.onStart();
            if (owner != null) owner.b1();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (owner != null) owner.Z0();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (owner != null) owner.U0();
        }

        @Override
        public void onStop() {
            super.onStop();
            if (owner != null) owner.c1();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            if (owner != null) owner.a1(outState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (owner != null) owner.M0();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (owner != null) owner.K0();
        }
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
        return (g) host.getActivity();
    }

    public androidx.fragment.app.FragmentActivity getActivity() {
        return host.getActivity();
    }

    /** The fragment manager of this fragment's own children. */
    public c0 a0() {
        return new c0(host.getChildFragmentManager());
    }

    /** getResources. */
    public Resources p0() {
        return host.getResources();
    }

    public Resources getResources() {
        return host.getResources();
    }

    /** getString. */
    public String t0(int resId) {
        return host.getString(resId);
    }

    /** setArguments. */
    public void p1(Bundle arguments) {
        host.setArguments(arguments);
        i = arguments;
    }

    /** setHasOptionsMenu. */
    public void r1(boolean hasMenu) {
        host.setHasOptionsMenu(hasMenu);
    }

    /** requestPermissions. */
    public void j1(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        host.onCreateContextMenu(menu, v, menuInfo);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }
}
