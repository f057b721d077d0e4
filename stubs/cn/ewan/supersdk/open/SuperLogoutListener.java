// Stand-in for the platform SDK's exit listener (cn.ewan.supersdk), which is not served.
package cn.ewan.supersdk.open;

public interface SuperLogoutListener {
	void onGamePopExitDialog();

	void onGameExit();
}
