package EDU.dranovik.cs.dl.util.concurrent.misc;

import java.io.Serializable;

// A shared pseudo-random number: get() reads it, update() advances it (xorshift), as UpdateCommand uses it.

class RNG implements Serializable {
  private long value = System.nanoTime() | 1;

  public synchronized long get() {
    return value;
  }

  public synchronized void update() {
    value ^= value << 13;
    value ^= value >>> 7;
    value ^= value << 17;
  }
}
