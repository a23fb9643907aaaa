// A host's part, not part of the plug-in: the shortest stand-in for the program that loads a plug-in.
// It loads the class named (PlugInUnits when none is given), casts it to PlugInI and calls execute().
// From the repo root after the build: java -cp target/classes examples/PlugInHost.java PlugInUnits
public class PlugInHost
{
  public static void main(String[] args) throws Exception
  {
    String name = args.length > 0 ? args[0] : "PlugInUnits";
    // The named class needs a no-argument constructor and must implement PlugInI, or the cast
    // throws.
    PlugInI plugIn = (PlugInI) Class.forName(name).getDeclaredConstructor().newInstance();
    plugIn.execute();
  }
}
