package fr.zenberel.modules.runwaymap.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A carousel icon category of the runway map settings; nothing reads its content yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Category {
}
