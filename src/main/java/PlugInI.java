/**
 * Contract for a plug-in that performs its whole action when execute is called.
 */
public interface PlugInI {
    void execute();
}
