/*
 * Callback type that receives the Date a picker reports when confirmed.
 */
package app.util;

import java.util.Date;

/**
 * Date setter callback
 */
public abstract class OnDateSetListener {
    public OnDateSetListener() {
    }

    public abstract void onDateSet(Date date);
}
