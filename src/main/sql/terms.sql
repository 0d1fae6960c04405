-- terms.db (WritingTask2 TermsDatabaseHelper, version 1): the Writing Task 2 glossary read by
-- DictionaryAccess. One row per entry; a term may have several. termtype: term (useful term),
-- gra (grammar), lr (lexical resource), cc (coherence and cohesion), tr (task response).
-- link: a page of the app opened from the first entry of a term, or NULL.
PRAGMA user_version = 1;

CREATE TABLE terms (
    term TEXT,
    termtype TEXT,
    description TEXT,
    link TEXT
);

INSERT INTO terms (term, termtype, description, link) VALUES
('thesis statement', 'term', 'A sentence in the introduction that gives your main opinion or argument.', 'file:///android_asset/colours.html'),
('thesis statement', 'tr', 'A clear position that stays the same throughout the essay is needed for a high Task Response score.', NULL),
('topic sentence', 'cc', 'The first sentence of a body paragraph. It tells the reader the main idea of the paragraph.', 'file:///android_asset/obesity_essay.html'),
('complex sentence', 'gra', 'A sentence with a main clause and at least one dependent clause, as in "Although cars are convenient, they pollute the air."', NULL),
('collocation', 'lr', 'Words that are often used together, such as "make a decision" or "heavy traffic".', NULL),
('counter-argument', 'tr', 'An opposing view that you present and then answer, to show that you have considered both sides.', 'file:///android_asset/studying_abroad_essay.html');
