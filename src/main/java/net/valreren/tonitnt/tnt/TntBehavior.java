package net.valreren.tonitnt.tnt;

/**
 * Comportamiento de una explosion.
 */
@FunctionalInterface
public interface TntBehavior {

    /** Aplica el efecto sobre el contexto de la explosion. */
    void detonate(BlastContext ctx);

    /** Encadena un comportamiento detras de este: se ejecuta despues, sobre la misma explosion. */
    default TntBehavior then(TntBehavior next) {
        // this runs first. If it throws, next does not run.
        return ctx -> {
            this.detonate(ctx);
            next.detonate(ctx);
        };
    }
}
