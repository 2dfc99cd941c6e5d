package ua.cv.westward.networktools.types;

/**
 * The result of a network diagnostics task.
 */

public final class CheckResult {
    
	public boolean success = false;
	public int status = ResultLevel.NONE;
	/**
	 * The short result message.
	 * @see #details
	 */
	public String message;
	/**
	 * The detailed result text.
	 * @see #message
	 */
	public String details;

	public CheckResult() {
	}

	/**
	 * success stays false, so this builds a failed result carrying only a message.
	 */
	public CheckResult(String message) {
		this.message = message;
	}

	public final void setStatus(int status, String details) {
		this.status = status;
		this.details = details;
	}

    public final void setResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
