/*
 * Android activity that hosts the Capacitor bridge and adds no behavior of its own.
 */
package org.pelnevo.app;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {}
