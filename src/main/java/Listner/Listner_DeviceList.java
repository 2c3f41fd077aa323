/*
 * Callback that receives the label text of the device tile tapped in either device grid adapter.
 */
package Listner;

public interface Listner_DeviceList {
    public void selectedDevice(String deviceName);
}
