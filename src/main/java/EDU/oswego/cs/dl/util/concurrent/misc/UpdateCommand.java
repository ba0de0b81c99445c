/*
 * Wraps an RNG so a task runner can call its update(), ordering commands by the value the RNG gave
 * when the command was built.
 */
package EDU.oswego.cs.dl.util.concurrent.misc;

import java.io.Serializable;

// A class representing commands to update RNG

class UpdateCommand implements Runnable, Serializable, Comparable {
  private final RNG obj_;
  final long  cmpVal; // the comparison value

  public UpdateCommand(RNG o) { 
    obj_ = o; 
    // Read once here, so later updates never change how this command sorts.
    cmpVal = o.get();
  }

  public void run() { 
    obj_.update(); 
  }

  public int compareTo(Object x) {
    UpdateCommand other = (UpdateCommand)x;
    if (cmpVal < other.cmpVal) return -1;
    else if (cmpVal > other.cmpVal) return 1;
    else return 0;
  }
  
}
