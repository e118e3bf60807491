package cc.talletro.ihome.wan.sdk;

public interface BasicMessageCallback {

	/**
	 * 0 connected, -1 no server could be reached, 11 the connection was lost.
	 */
	public void ConnectServer(int status);

	public void HandleException(String gwID, Exception e);
}
