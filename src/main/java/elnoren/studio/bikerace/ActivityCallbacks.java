/*
 * Contract through which game code reports events, events with one integer argument, and screen
 * names to the hosting Android activity.
 */
package elnoren.studio.bikerace;

public interface ActivityCallbacks {

	public void sendEvent(int event);
	
	public void sendEventWithArg(int msg, int arg);

	public void trackScreen(String screenName);

}
