package com.solteto.netxinvestor.views;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the fatal start-up error that BaseApp.reportError passes in the ERROR_MESSAGE extra.
 */
public class ReportErrorActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("ERROR_MESSAGE"));
        setContentView(message);
    }
}
