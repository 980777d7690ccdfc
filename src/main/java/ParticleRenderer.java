/**
 * What Entity.render takes to dress an entity; TextureSkin, a set of textures, is the kind there is.
 */
public abstract class ParticleRenderer {
}
