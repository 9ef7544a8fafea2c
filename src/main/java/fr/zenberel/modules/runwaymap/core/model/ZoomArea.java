package fr.zenberel.modules.runwaymap.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The zoom area of the runway map settings; nothing reads its content yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZoomArea {
}
