/*
 * Checked exception whose package-private constructors let only classes in this package create it.
 */
package common.lqnModel;

@SuppressWarnings({"serial"})
public class ActivitySequenceException extends Exception {

  ActivitySequenceException() {
    // Falls back to a fixed default message.
    this("Error in adding removing an Activity");
  }

  ActivitySequenceException(String msg) {
    super(msg);
  }

}
