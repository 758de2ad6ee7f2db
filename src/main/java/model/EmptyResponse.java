package model;

import java.io.Serializable;

/**
 * Po prostu pusty JSON {}
 *
 * Empty JSON {}
 */
public class EmptyResponse implements Serializable, Model {

}
