package app.util;

/**
 * A source of the current wall-clock time.
 */
public interface TimeSource {

  /**
   * This is wall-clock time, so it can jump when the device clock is changed.
   */
  long currentTimeMillis();
}
