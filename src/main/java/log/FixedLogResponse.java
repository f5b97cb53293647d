/*
 * Immutable LogResponse that carries one wait time in milliseconds and compares, hashes and prints
 * by that value alone.
 */
package log;

final class FixedLogResponse extends LogResponse {
  private final long nextRequestWaitMillis;

  FixedLogResponse(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public long getNextRequestWaitMillis() {
    return this.nextRequestWaitMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof LogResponse)) {
      return false;
    } else {
      // Accepts any LogResponse, not just this class, and compares through its getter.
      LogResponse that = (LogResponse)o;
      return this.nextRequestWaitMillis == that.getNextRequestWaitMillis();
    }
  }

  @Override
  public int hashCode() {
    long value = this.nextRequestWaitMillis;
    // Folds the long's high and low halves together with XOR, then XORs in 1000003; a wait of 5
    // gives 1000006.
    return 1000003 ^ (int)(value ^ value >>> 32);
  }

  @Override
  public String toString() {
    long millis = this.nextRequestWaitMillis;
    return "LogResponse{nextRequestWaitMillis=" + millis + "}";
  }
}
