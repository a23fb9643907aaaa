/**
 * Plug-in whose execute shows the shared unit-conversion window from Units.getUnits.
 */
public class PlugInUnits implements PlugInI {
    public void execute() {
        Units.getUnits().show();
    }    
}
