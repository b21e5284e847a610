package text;

/**
 * Marks a text direction heuristic; MockLocationProvider.isRtlText scans text only when one is set.
 */
public interface DirectionAlgorithm {
}
