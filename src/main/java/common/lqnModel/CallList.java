package common.lqnModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/** This class holds all types of calls in a list. Based on the type of */
/** constructor used, the call list will contain phase calls (values) */
/** or activity calls */

public class CallList {

    private HashMap list = new HashMap();

    /** Creates and initializes a new call list for a set of phases */
    @SuppressWarnings({"unchecked"})
    CallList(Vector phases) {
        // The phase count sizes every PrintableCall, so a phase index from 0 to count minus 1
        // always fits.
        int numberOfPhases = phases.size();
        Vector calls;
        for (int phaseIndex = 0; phaseIndex < phases.size(); phaseIndex++) {
            calls = ((Phase) phases.elementAt(phaseIndex)).getCallsOut();
            for (int callIndex = 0; callIndex < calls.size(); callIndex++) {
                Call c = (Call) calls.elementAt(callIndex);
                    // Calls are merged by destination name, so several calls to one entry, even
                    // from different phases, become one PrintableCall with an entry per phase
                    // index.
                    if (list.containsKey(c.getDestination().getName())) {
                        PrintableCall pc = (PrintableCall) list.get(c.getDestination().getName());
                        pc.addPhaseInfo(phaseIndex, c.getMeanCallsByString());
                    } else {
                        // The source is cast to Entry, so every call on these phases must come
                        // from an Entry or a ClassCastException follows.
                        PrintableCall nc = new PrintableCall((Entry) c.getSource(), c.getDestination());
                        // The rendezvous flag is taken from the first call seen for a destination;
                        // later calls to the same name only add phase info.
                        nc.setValues(numberOfPhases, c.isRendezvous());
                        nc.addPhaseInfo(phaseIndex, c.getMeanCallsByString());
                        list.put(nc.getDestinationName(),nc);
                    }
            }
        }
    }

    /** Creates and initializes a new call list for one activity */
    @SuppressWarnings({"unchecked"})
    CallList(Activity act) {
	  Vector calls = act.getCallsOut();
	  for (int callIndex=0;callIndex<calls.size();callIndex++)
	  {
	    Call c=(Call)calls.elementAt(callIndex);
	    if (list.containsKey(c.getDestination().getName()))
	    {
	      PrintableCall pc = (PrintableCall) list.get(c.getDestination().getName());
	      // An activity has a single slot, so every call is recorded at index 0, and repeated
	      // destinations share that slot.
	      pc.addPhaseInfo(0, c.getMeanCallsByString());
	    }
	    else
	    {
	      PrintableCall nc=new PrintableCall(c.getSource(),c.getDestination());
	      nc.setValues(1,c.isRendezvous());
	      nc.addPhaseInfo(0, c.getMeanCallsByString());
	      list.put(nc.getDestinationName(),nc);
	    }
	  }
    }

    public Collection values() {
	return list.values();
    }

    /** Concatenates the calls, sorted by destination name */
    @SuppressWarnings({"unchecked"})
    public String toString() {
      String s="";
      // Copying into a TreeMap orders the output by destination name, because the HashMap
      // iteration order is not fixed.
      TreeMap sortedCalls=new TreeMap(list);
      Iterator i=sortedCalls.values().iterator();
      while (i.hasNext())
        s=s.concat(((PrintableCall)i.next()).toString());
      return s;
    }
}
