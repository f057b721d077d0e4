// Stand-in for the platform SDK's init listener (cn.ewan.superh5sdk), which is not served.
package cn.ewan.superh5sdk.open;

public interface InitListener {
	void onSuccess(InitInfo data);

	void onFail(String msg);
}
