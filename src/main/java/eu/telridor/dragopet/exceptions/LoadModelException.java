package eu.telridor.dragopet.exceptions;

/**
 * Thrown by Model3D when a model doesn't load.
 */
public class LoadModelException extends Exception {

	private static final long serialVersionUID = 1L;
}
