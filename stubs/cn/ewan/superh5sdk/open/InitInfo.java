// Stand-in for the platform SDK's init answer (cn.ewan.superh5sdk), which is not served. The
// stand-in hands out no game URL, so the shell uses GameUrl from configs.txt.
package cn.ewan.superh5sdk.open;

public class InitInfo {
	private String url = "";

	public String getUrl() {
		return url;
	}
}
