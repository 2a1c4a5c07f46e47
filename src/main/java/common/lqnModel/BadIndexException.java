package common.lqnModel;

/**
 * <p>Title: BadIndexException</p>
 *
 * <p>Description: Exception for a bad index in the Lqn</p>
 */
@SuppressWarnings({"serial"})
public class BadIndexException extends Exception{

  /**
   * Constructor with default message
   */
  public BadIndexException() {

    this("Index internal error");
    // Prints the current stack trace to standard error each time this exception is built with the
    // default message.
    Thread.dumpStack();
  }

  /**
   * BadIndexException's constructor.
   * @param msg String. It is the message that must be shown.
   */
  public BadIndexException(String msg) {

    super(msg);
  }

}
