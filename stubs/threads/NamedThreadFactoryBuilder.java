package threads;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the thread-factory builder that names ASTask's worker threads; hands on to
 * Guava's ThreadFactoryBuilder.
 */
public class NamedThreadFactoryBuilder {
	private final ThreadFactoryBuilder m_builder = new ThreadFactoryBuilder();

	public NamedThreadFactoryBuilder setNameFormat(String nameFormat) {
		m_builder.setNameFormat(nameFormat);
		return this;
	}

	public ThreadFactory build() {
		return m_builder.build();
	}
}
