// Stand-in for the ads SDK's load error, which MediationAdCallback reports.
package ads;

public class LoadError {
}
